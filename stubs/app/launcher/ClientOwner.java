// Stand-in for the Play services measurement SDK (not served here): what owns the
// measurement runtime and its service client.
package app.launcher;

public class ClientOwner {
    public Runtime runtime;

    public interface Runtime {
        ServiceClient getServiceClient();
    }
}
