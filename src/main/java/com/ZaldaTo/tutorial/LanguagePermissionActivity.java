/*
 * Runs a three-step setup flow in one container: a language chooser, then an overlay-permission
 * screen, then a hand-off to TutorialActivity. UpdateStep is the single way to move between steps,
 * and it is public so hosted fragments can call it. PermissionFragment either calls it with 2 or
 * calls requestPermission, whose return comes back through onActivityResult. Both exits start the
 * tutorial with the same slide animation and finish this activity, so Back does not return here.
 */
package com.ZaldaTo.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ZaldaTo.R;
import com.ZaldaTo.utils.Utils;

public class LanguagePermissionActivity extends FragmentActivity {

    int _step = 0;
    /**
     * Request code matched in onActivityResult to recognise the return from the overlay settings
     * screen.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    public FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_permission);

        fm = getSupportFragmentManager();

        // After a recreation the fragment manager has already restored the step that was shown.
        if (savedInstanceState == null)
            UpdateStep(0);
    }

    /**
     * Values other than 0, 1 and 2 are stored but change nothing on screen. Step 1 uses replace
     * with enter, exit and pop animations, and adds no back-stack entry, so Back leaves the
     * activity instead of returning to the chooser.
     */
    public void UpdateStep(int _step) {
        this._step = _step;
        switch (this._step) {
            case 0:
                ChooseLanguageFragment fragment = new ChooseLanguageFragment();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
                break;
            case 1:
                PermissionFragment fragment1 = new PermissionFragment();
                FragmentTransaction fragmentTransaction1 = fm.beginTransaction();
                fragmentTransaction1.setCustomAnimations(R.anim.left_in, R.anim.left_out, R.anim.right_in, R.anim.right_out);
                fragmentTransaction1.replace(R.id.container, fragment1);
                fragmentTransaction1.commit();
                break;
            case 2:
                Intent i = new Intent(LanguagePermissionActivity.this, TutorialActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
                break;
        }
    }

    /**
     * Opens the system settings screen where the overlay permission can be granted.
     */
    public void requestPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the permission itself is re-checked, and if it is still
        // missing the permission screen simply stays in place.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Utils.canDrawOverlays(this)) {
                Intent i = new Intent(LanguagePermissionActivity.this, TutorialActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
            }
        }
    }


}
