/*
 * Supplies remote actions for a given package name and display name.
 */
package app.launcher;

import androidx.core.app.RemoteActionCompat;

import java.util.List;

public interface RemoteActionProvider {
  List<RemoteActionCompat> getActions(String packageName, CharSequence name);
}
