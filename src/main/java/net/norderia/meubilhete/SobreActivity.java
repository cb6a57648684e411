/*
 * Shows the app name and, on a second line, the installed version name read from the package
 * manager, in the shared text layout; the up arrow finishes the screen.
 */
package net.norderia.meubilhete;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * About screen: the app's name and version.
 */
public class SobreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String texto = getString(R.string.app_name);
        // If the package lookup fails, the stack trace is printed and only the app name is shown,
        // with no version line.
        try {
            texto += "\nVersão " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.texto)).setText(texto);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
