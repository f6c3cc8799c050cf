// Stand-in for Google Play Core (not served here): the asset delivery
// service: its connection, its log, and the module-completed call.
package app.launcher;

import java.util.Locale;

public abstract class ModuleService {
    public static final Log LOG = new Log();
    public Connection connection;

    public abstract void notifyModuleCompleted(int moduleId, String moduleName, int retriesLeft);

    public interface Connection {
        void reset();
    }

    public static final class Log {
        public void log(int priority, String format, Object[] args) {
            android.util.Log.println(priority, "PlayCore", String.format(Locale.US, format, args));
        }
    }
}
