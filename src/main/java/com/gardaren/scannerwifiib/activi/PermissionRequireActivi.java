/*
 * Acts as a gate before MainActi: it tracks two runtime permissions (external storage read and
 * fine location) and, on API M and above, the write-settings and draw-over-apps special
 * permissions. onCreate checks the current state without prompting and jumps straight to MainActi
 * when storage and write-settings are both granted. Otherwise two buttons start the requests: set1
 * for the runtime pair and set2 for the special pair, and two badge buttons show how many of each
 * group are still missing. Results come back through onRequestPermissionsResult (code 777) and
 * onActivityResult (codes 444, 666, 888), which update the shared boolean flags and the badges.
 * onResume re-reads the runtime permissions each time the screen returns.
 */
package com.gardaren.scannerwifiib.activi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.gardaren.scannerwifiib.R;

public class PermissionRequireActivi extends AppCompatActivity implements View.OnClickListener
{
    /**
     * swipeCountButton and normalCountButton act as count badges for the special group and the
     * runtime group. They display numbers and have no click handlers.
     */
    Button set1Button, set2Button, startButton, swipeCountButton, normalCountButton;
    /**
     * Recomputed from zero by each refreshPermissionStatus call.
     */
    int deniedCount;
    /**
     * Position matters: onRequestPermissionsResult handles the results by index, and the 444
     * result branch rechecks only permissions[0].
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION

    };
    /**
     * storageGranted becomes true only when every entry in permissions is granted, location
     * included. Below API M the other two flags are forced to true.
     */
    boolean storageGranted = false, writeSettingsGranted = false, overlayGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission_requ);
        // Views must be bound first, because both permission checks below write to the buttons.
        bindViews();
        // Passing false makes both calls only read the current state, with no system prompt or
        // settings screen.
        checkAndRequestPermissions(false);
        requestSpecialPermissions(false);
        // Overlay is not part of this condition. finish() does not return early, so the badge
        // updates below still run on the closing activity.
        if (storageGranted && writeSettingsGranted)
        {
            startActivity(new Intent(PermissionRequireActivi.this, MainActi.class));
            finish();
        }
        if (!storageGranted)
            normalCountButton.setVisibility(View.VISIBLE);
        else
            normalCountButton.setVisibility(View.GONE);
        // Badge example: write-settings granted and overlay missing shows "1", and both missing
        // shows "2".
        if (writeSettingsGranted && overlayGranted)
        {
            swipeCountButton.setVisibility(View.GONE);
        } else
        {
            swipeCountButton.setVisibility(View.VISIBLE);
            if (!overlayGranted && writeSettingsGranted)
            {
                swipeCountButton.setText("1");
            } else if (overlayGranted && !writeSettingsGranted)
            {
                swipeCountButton.setText("1");
            } else if (!overlayGranted && !writeSettingsGranted)
            {
                swipeCountButton.setText("2");
            }
        }
    }

    /**
     * On API M and above, reads both special permissions from the system. When requestPermission
     * is true, it opens the write-settings screen first. It opens the overlay screen only once
     * write-settings is already granted, so granting both takes two taps on set2.
     */
    private void requestSpecialPermissions(boolean requestPermission)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            writeSettingsGranted = Settings.System.canWrite(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!Settings.canDrawOverlays(getBaseContext()))
                    overlayGranted = false;
                else
                    overlayGranted = true;
            } else
            {
                overlayGranted = true;
            }
            if (!writeSettingsGranted && requestPermission)
            {
                // Targets this app's own entry via a "package:" URI. The result arrives in
                // onActivityResult under 666.
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 666);
            } else if (writeSettingsGranted && requestPermission)
            {
                if (!overlayGranted)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // Overlay state is re-read right before launching, and the result comes
                        // back under 888.
                        if (!Settings.canDrawOverlays(getBaseContext()))
                        {
                            startActivityForResult(new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())), 888);
                        } else
                        {
                            overlayGranted = true;
                        }
                    }

                }
            }
            // When both special permissions are granted, relabels set2 with require_permission_10.
            if (writeSettingsGranted && overlayGranted)
                set2Button.setText(R.string.require_permission_10);
        } else
        {
            // Before API M these permissions are granted at install time, so both flags are simply
            // set to true.
            writeSettingsGranted = true;
            overlayGranted = true;
        }

    }

    /**
     * With false it re-reads the system state. With true it skips the refresh and prompts based on
     * the last computed storageGranted, which onCreate and onResume keep current. The prompt's
     * answer returns under 777.
     */
    private void checkAndRequestPermissions(boolean requestPermission)
    {
        if (!requestPermission)
            refreshPermissionStatus();
        if (!storageGranted && requestPermission)
            ActivityCompat.requestPermissions(PermissionRequireActivi.this,
                    permissions, 777);
        Log.d("xxxxx", "numberPasfonDenied: " + deniedCount);
    }

    /**
     * Counts how many entries in permissions are not granted and updates the badge and set1 from
     * that count. Example: location granted and storage denied gives deniedCount 1, badge "1", and
     * storageGranted false. With both granted, the badge is hidden and set1 turns blue.
     */
    private void refreshPermissionStatus()
    {
        deniedCount = 0;
        for (int i = 0; i < permissions.length; i++)
        {

            if (ContextCompat.checkSelfPermission(PermissionRequireActivi.this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                deniedCount += 1;
                // The badge text is rewritten on each denied entry and again after the loop, so it
                // ends on the final count.
                normalCountButton.setText(deniedCount + "");
                normalCountButton.setVisibility(View.VISIBLE);
            }
        }
        if (deniedCount == 0)
        {
            storageGranted = true;
            set1Button.setText(R.string.require_permission_10);
            set1Button.setTextColor(Color.BLUE);
            normalCountButton.setVisibility(View.GONE);
        } else
        {
            storageGranted = false;
            normalCountButton.setText(deniedCount + "");
            normalCountButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews()
    {
        set1Button = findViewById(R.id.btSet1RequirePermission);
        set2Button = findViewById(R.id.btSet2RequirePermission);
        startButton = findViewById(R.id.btStartRequirePermission);
        swipeCountButton = findViewById(R.id.btNumbeasfasfonSwipe);
        normalCountButton = findViewById(R.id.btNumbeasfasfonNormal);
        // Only these three buttons get click handling, and all three route to onClick below.
        set1Button.setOnClickListener(this);
        set2Button.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btSet1RequirePermission:
                checkAndRequestPermissions(true);
                break;
            case R.id.btSet2RequirePermission:
                requestSpecialPermissions(true);
                break;
            case R.id.btStartRequirePermission:
                // Starting requires storage and write-settings, not overlay. If either is missing,
                // a dialog with a single dismiss button is shown and the screen stays.
                if (!storageGranted || !writeSettingsGranted)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.require_permission_9);
                    builder.setNegativeButton(R.string.require_permission_10, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else
                {
                    startActivity(new Intent(PermissionRequireActivi.this, MainActi.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 444 is the code used when the denial dialog opens the app-details settings. resultCode
        // is ignored, and the grant is re-read from the system for permissions[0] only.
        if (requestCode == 444)
        {
            Log.d("xxxx", "result: PERMISSION_STORAGE");
            if (ContextCompat.checkSelfPermission(PermissionRequireActivi.this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
            {
                storageGranted = true;
                set1Button.setText(R.string.require_permission_10);
                set1Button.setTextColor(Color.BLUE);
                normalCountButton.setVisibility(View.GONE);
            }
        }
        // Returning from the overlay screen: re-reads overlay state and redraws the special-group
        // badge, with the same counting rule as onCreate.
        if (requestCode == 888)
        {
            Log.d("xxxx", "result: PERMISSION_DRAW_ON_APP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!Settings.canDrawOverlays(getBaseContext()))
                    overlayGranted = false;
                else
                    overlayGranted = true;

                if (writeSettingsGranted && overlayGranted)
                {
                    set2Button.setText(R.string.require_permission_10);
                    set2Button.setTextColor(Color.BLUE);
                    swipeCountButton.setVisibility(View.GONE);
                } else
                {
                    swipeCountButton.setVisibility(View.VISIBLE);
                    if (!overlayGranted && writeSettingsGranted)
                    {
                        swipeCountButton.setText("1");
                    } else if (overlayGranted && !writeSettingsGranted)
                    {
                        swipeCountButton.setText("1");
                    } else if (!overlayGranted && !writeSettingsGranted)
                    {
                        swipeCountButton.setText("2");
                    }
                }



            }

        }
        // Returning from the write-settings screen: re-reads canWrite and redraws the badge the
        // same way. It does not go on to request overlay, so set2 must be tapped again for that.
        if (requestCode == 666)
        {
            Log.d("xxxx", "result: PERMISSION_WRITE_SETTING");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (Settings.System.canWrite(this))
                    writeSettingsGranted = true;
                else
                    writeSettingsGranted = false;
                if (writeSettingsGranted && overlayGranted)
                {
                    set2Button.setText(R.string.require_permission_10);
                    set2Button.setTextColor(Color.BLUE);
                    swipeCountButton.setVisibility(View.GONE);
                } else
                {
                    swipeCountButton.setVisibility(View.VISIBLE);
                    if (!overlayGranted && writeSettingsGranted)
                    {
                        swipeCountButton.setText("1");
                    } else if (overlayGranted && !writeSettingsGranted)
                    {
                        swipeCountButton.setText("1");
                    } else if (!overlayGranted && !writeSettingsGranted)
                    {
                        swipeCountButton.setText("2");
                    }
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 777 matches the requestPermissions call in checkAndRequestPermissions.
        if (requestCode == 777)
        {
            boolean showRationale;
            boolean readSdCardGranted = false;
            boolean locationGranted = false;
            boolean phoneStateGranted = false;
            // Iterates the permissions array passed in, which shadows the field, and handles each
            // index in its own branch. The branches for indices 0, 1 and 2 share identical logic
            // apart from the index.
            for (int i = 0; i < permissions.length; i++)
            {
                if (i == 0)
                {
                    Log.d("xxxxx", permissions[0]);
                    // The length check covers an interrupted request, where Android delivers empty
                    // result arrays.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        readSdCardGranted = true;
                    }
                    if (!readSdCardGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // shouldShowRequestPermissionRationale returns false once the user has
                        // chosen not to be asked again. In that case the request cannot reappear,
                        // so a dialog offers the app-details settings instead of a toast.
                        showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        Log.d("xxxxx", "isNerverAsk: " + showRationale);
                        if (showRationale)
                        {
                            Toast.makeText(PermissionRequireActivi.this, R.string.permisstion, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PermissionRequireActivi.this);
                            builder.setTitle(R.string.request_permission);
                            builder.setNegativeButton(R.string.grant_permission, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    // The user returns from the settings screen through
                                    // onActivityResult with code 444.
                                    startActivityForResult(intent, 444);
                                    dialog.dismiss();

                                }
                            });
                            builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                    }
                    Log.d("xxxx", "numberPasfonDenied :" + deniedCount);
                }
                if (i == 1)
                {
                    Log.d("xxxxx", permissions[1]);
                    // Reads grantResults[1], guarded only by length > 0.
                    if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    {
                        locationGranted = true;
                    }

                    if (!locationGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        showRationale = shouldShowRequestPermissionRationale(permissions[1]);
                        Log.d("xxxxx", "isNerverAsk: " + showRationale);
                        if (showRationale)
                        {
                            Toast.makeText(PermissionRequireActivi.this, R.string.permisstion, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PermissionRequireActivi.this);
                            builder.setTitle(R.string.request_permission);
                            builder.setNegativeButton(R.string.grant_permission, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 444);
                                    dialog.dismiss();

                                }
                            });
                            builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                    }
                    Log.d("xxxx", "numberPasfonDenied :" + deniedCount);
                }
                // Handled the same way as the first two entries, and it applies only when the
                // returned array has a third entry.
                if (i == 2)
                {
                    Log.d("xxxxx", permissions[2]);
                    if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED)
                    {
                        phoneStateGranted = true;
                    }

                    if (!phoneStateGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        showRationale = shouldShowRequestPermissionRationale(permissions[2]);
                        Log.d("xxxxx", "isNerverAsk: " + showRationale);
                        if (showRationale)
                        {
                            Toast.makeText(PermissionRequireActivi.this, R.string.permisstion, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PermissionRequireActivi.this);
                            builder.setTitle(R.string.request_permission);
                            builder.setNegativeButton(R.string.grant_permission, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 444);
                                    dialog.dismiss();

                                }
                            });
                            builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                    }
                    Log.d("xxxx", "numberPasfonDenied :" + deniedCount);
                }

                // Runs after every index, so the badges end up reflecting the real system state
                // rather than only grantResults.
                refreshPermissionStatus();
            }

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Catches runtime grants made in system settings while the screen was away. The special
        // permissions are not re-read here.
        refreshPermissionStatus();


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Any exception from clearing the badge animations is printed and not rethrown.
        try
        {
            swipeCountButton.clearAnimation();
            normalCountButton.clearAnimation();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
