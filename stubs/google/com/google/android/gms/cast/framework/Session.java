// Stand-in for the Google Play services Cast framework (stubs/): called members only.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
