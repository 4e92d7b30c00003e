/*
 * Lookup contract for Crypt objects by ID: fetch one, iterate the registered IDs, or test whether
 * an ID is present.
 */
package com.ralvenor.secret.factory;

import com.ralvenor.common.ID;
import com.ralvenor.secret.Crypt;

import java.util.Iterator;

public interface CryptFactory<E  extends ID> {
    public Crypt getCrypt(E id);
    public Iterator<E> cryptKeys();
    public boolean containsCryptKeys(E keyName);
}
