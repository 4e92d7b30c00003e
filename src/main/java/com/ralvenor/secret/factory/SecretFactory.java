/*
 * Base type for factories that serve both Crypt and Digest lookups, with static accessors that
 * load a configured factory by name.
 */
package com.ralvenor.secret.factory;

import com.ralvenor.common.AccessController;
import com.ralvenor.common.ID;
import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.common.resource.factory.SystemConfigFactory;
import com.ralvenor.exception.SecretException;
import com.ralvenor.tools.log.LogFactory;

public abstract class SecretFactory <E extends ID>implements DigestFactory<E>, CryptFactory<E>{
    protected SecretFactory() {
        super();
    }
    public abstract SecretFactory<E> joinSecretFactory(SecretFactory<E> factory)throws SecretException;
    public abstract void init(String file);

    /**
     * After an access check, looks up the named item under SecretFactory's system configuration; a
     * missing name is logged and yields null. Otherwise the bean is obtained, its optional "path"
     * setting (null if absent) is passed to init, and the initialised factory is returned.
     */
    public static SecretFactory getFactory(String factoryName) {
        AccessController security = AccessController.useSystemDefaultController();
        security.checkAccess(SecretFactory.class);
        Factory beanFactory = SystemConfigFactory.getSystemFactory(SecretFactory.class);
        Factory itemFactory = beanFactory.getItemFactory(factoryName);
        if (itemFactory == null) {
            LogFactory.getLog()
                      .error("SecretFactory[" + factoryName + "] not found!");
            return null;
        }
        SecretFactory factory = (SecretFactory) itemFactory.getBean(SecretFactory.class);
        String path = itemFactory.getString("path", null);
        factory.init(path);
        return factory;
    }

    public static SecretFactory getFactory() {
        return getFactory("default");
    }

}
