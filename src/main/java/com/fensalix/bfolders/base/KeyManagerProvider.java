/*
 * Supplies TLS key managers built from a keystore bundled next to this class. It tries several
 * algorithm names and keystore types so that it works on different Java runtimes.
 */
package com.fensalix.bfolders.base;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class KeyManagerProvider implements unnamed.KeyManagerProvider{
  public KeyManager[] getKeyManagers() {

    // One password both opens the keystore and recovers its keys.
    String password = "123456";
    
    KeyManager[] keyStores = null;
    
    try{
        KeyManagerFactory keyMF;
        // Tries "X509" first, then "SunX509", then "IBMX509" from the "IBMJSSE2" provider. If the
        // last one fails, the exception falls through to the outer catch.
        try {
            keyMF=KeyManagerFactory.getInstance("X509");
        } catch (NoSuchAlgorithmException e) {
            try {
                keyMF=KeyManagerFactory.getInstance("SunX509");
            } catch (NoSuchAlgorithmException e1) {
                keyMF=KeyManagerFactory.getInstance("IBMX509","IBMJSSE2");                
            }
        }
         
        KeyStore keyS;
		InputStream kin;
		// A runtime without the JKS type falls back to BKS and the "keystore.bks" resource.
		try {
	        keyS = KeyStore.getInstance("JKS");
	        kin = getClass().getResourceAsStream("keystore");
		} catch (KeyStoreException e) {
	        keyS = KeyStore.getInstance("BKS");
	        kin = getClass().getResourceAsStream("keystore.bks");			
		}
        // A missing resource yields null here, and KeyStore.load(null, ...) starts an empty
        // keystore instead of failing.
        keyS.load(kin, password.toCharArray());
        keyMF.init(keyS,password.toCharArray());
        
        keyStores = keyMF.getKeyManagers();
    } catch (KeyStoreException e) {
    	throw new Error(e);
    } catch (NoSuchProviderException e) {
    	throw new Error(e);
    } catch (NoSuchAlgorithmException e) {
    	throw new Error(e);
    } catch (CertificateException e) {
    	throw new Error(e);
    } catch (IOException e) {
    	throw new Error(e);
    } catch (UnrecoverableKeyException e) {
    	throw new Error(e);
	}
    
    return keyStores ;
  }
}
