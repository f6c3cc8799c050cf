/*
 * Launcher item that carries a mode and a count and returns them through the binder getters. Its
 * key is derived from the launchable item and depends on the mode.
 */
package app.launcher;

public class ModeItem
  extends BaseItem
  implements ItemBinder
{
  public final int mode;
  public final int count;

  public ModeItem(ActionHost host, int type, int mode, int count, LaunchableItem launcherItem, DiffGroup group)
  {
    // Mode 1 uses the item's plain key, and every other mode uses the variant key computed with 1.
    super(host, type, launcherItem, mode != 1 ? ItemsHelper.computeKeyForVariant(launcherItem, 1) : ItemsHelper.computeKey(launcherItem), group);

    this.mode = mode;
    this.count = count;
  }

  @Override
  public int getMode() {
    return mode;
  }

  @Override
  public int getCount() {
    return count;
  }

  // Bit 0x20 of the mask selects the item's own category as the group.
  public ModeItem(ActionHost host, int type, int mode, int count, LaunchableItem launcherItem, DiffGroup group, int mask)
  {
    // For example, mask 0x21 picks the item's category, while 0x01 keeps the passed group.
    this(host, type, mode, count, launcherItem, (mask & 0x20) != 0 ? launcherItem.category : group);
  }
}
