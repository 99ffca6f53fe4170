/*
 * Keeps one discovery listener as the whole inquiry state. startInquiry stores the access code and
 * listener and always returns true, isInquiring reports whether a listener is stored, and
 * cancelInquiry clears it. Device retrieval, service search and service selection return fixed
 * values (null, 0, the string "null", false) and perform no lookup.
 */
package ua.elvavik.switch_blocks;

import java.util.UUID;

public class DiscoveryAgent {
    int m_accessCode;
    DiscoveryListener m_Dlistener = null;
    
    static int CACHED = 0;
    static int GIAC = 1;
    static int LIAC = 2;
    static int NOT_DISCOVERABLE = 3;    
    static int PREKNOWN = 4;
   
    DiscoveryAgent() {
    }

    RemoteDevice[] retrieveDevices(int arg) {
        return null;
    }

    boolean startInquiry(int accessCode, DiscoveryListener dl) {
       m_accessCode = accessCode;
       m_Dlistener = dl;
       return true;
    }
    
    boolean isInquiring() {
        return m_Dlistener != null;
    }
    
    boolean cancelInquiry(DiscoveryListener dl) {
       // Listeners are compared by reference, so passing a different listener leaves the inquiry
       // stored.
       if(dl == m_Dlistener)
       {
           m_Dlistener = null;
           return true;   
       }
       else
       {
           return false;
       }
    }

    int searchServices(int[] attrSet,
            UUID[] uuidSet,
            RemoteDevice btDev,
            DiscoveryListener discListener) {
        return 0;
    }
    
    String selectService(UUID uuid,
            int security,
            boolean master){
        return "null"; 
    }
    
    void deviceDiscovered(RemoteDevice d)
    {
        
    }
    
    boolean cancelServiceSearch(int transID) {
        return false;
    }    
}
