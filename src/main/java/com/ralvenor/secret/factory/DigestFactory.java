/*
 * Lookup contract for Digest objects by ID: fetch one, iterate the registered IDs, or test whether
 * an ID is present.
 */
package com.ralvenor.secret.factory;

import com.ralvenor.common.ID;
import com.ralvenor.secret.Digest;

import java.util.Iterator;

public interface DigestFactory<E  extends ID> {
    public Digest getDigest(E id);
    public Iterator<E> digestKeys();
    public boolean containsDigestKeys(E keyName);
}
