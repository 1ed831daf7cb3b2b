// Stand-in for Google Play services' Api: a token naming a service a GoogleApiClient is built
// with; these machines have no Play services.
package com.google.android.gms.common.api;

public final class Api {
}
