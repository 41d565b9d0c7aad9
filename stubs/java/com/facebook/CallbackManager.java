// Stand-in for the Facebook SDK's com.facebook.CallbackManager: not the real SDK. The login stand-in does not go through
// an activity result, so there is never a result for it to take.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
