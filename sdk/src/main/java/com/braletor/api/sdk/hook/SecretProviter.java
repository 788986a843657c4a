/*
 * Hook through which the SDK obtains an AccessSecretDto when asked.
 */
package com.braletor.api.sdk.hook;

import com.braletor.api.sdk.model.AccessSecretDto;

public interface SecretProviter {
    public AccessSecretDto showSecret();
}
