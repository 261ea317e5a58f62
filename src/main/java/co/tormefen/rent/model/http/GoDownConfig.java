/*
 * Holds the client id, the client secret and the public key text as shared string constants; the
 * key is one string joined from lines separated by newline characters.
 */
package co.tormefen.rent.model.http;

public class GoDownConfig {

    public static final String ClientId = "YOUR_CLIENT_ID";
    public static final String ClientSecret = "YOUR_CLIENT_SECRET";


    //公钥
    public static final String PublicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtke4ECHYHQotGnRoxl41aVfRU\n" +
                    "S/S2pMrjG6pz37KPwZRwo+ctT/qdQIeM9m1hwlefu0xUljULarOhnG77ONq11iW6\n" +
                    "a0AMAzVXBEwJK8QWpKGT2YhQbjVOJNwCZXGAGNHNO/V5KFyuyLz2u7xQ8ShMNEBp\n" +
                    "8u8hUMoPVRbhZrNSUwIDAQAB";
}
