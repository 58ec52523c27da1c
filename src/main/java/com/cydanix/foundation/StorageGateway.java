/*
 * Declares saving and loading of any object by string key, plus a Holder contract for components
 * that are handed a gateway to use.
 */
package com.cydanix.foundation;

public interface StorageGateway {
    void saveObjectToStorage(String key, Object obj);

    <T> T loadObjectFromStorage(String key, Class<T> kls);

    interface Holder {
        void setStorage(StorageGateway storage);

        StorageGateway getStorage();
    }
}
