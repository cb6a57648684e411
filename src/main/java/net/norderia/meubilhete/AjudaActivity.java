/*
 * Displays the help string resource in the shared text layout; the action bar's up arrow finishes
 * the screen.
 */
package net.norderia.meubilhete;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Help screen: how to add, refresh, open, share and delete a ticket.
 */
public class AjudaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.texto)).setText(R.string.ajuda);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up navigation as handled, so finish alone returns the user to the
        // screen that launched this one.
        finish();
        return true;
    }
}
