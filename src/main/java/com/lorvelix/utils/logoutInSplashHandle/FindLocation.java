package com.lorvelix.utils.logoutInSplashHandle;

public class FindLocation {
    // method to return signature label
    static String checkLatOrLngOfPlace(String prop){
        return "APP SIGN";
    }

    // method to return digest bits
    static String branchesCount(){
        // Joined with "SHA" and "-" in the caller, this gives "SHA-256".
        return String.valueOf(256);
    }

}
