package ninja.sesame.lib.bridge.v1;

/*
 * Stand-in for the Sesame bridge library, which is not served (see SesameFrontend): told when the
 * link to the Sesame app comes up or goes down.
 */
public interface SesameInitOnComplete {
    void onConnect();

    void onDisconnect();
}
