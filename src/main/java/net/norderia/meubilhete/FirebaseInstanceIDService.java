package net.norderia.meubilhete;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Called by Firebase when the instance token changes. The new token is not stored here.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // o valor do token não é registrado no log
        Log.d("Token da App", "Token atualizado");
    }
}
