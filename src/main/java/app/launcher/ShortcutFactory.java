/*
 * Builds launcher ItemData records for shortcuts from three sources, plus new folders, and renders
 * their icons: Sesame bridge shortcuts, platform shortcuts exposed through ShortcutSource, and
 * legacy install-shortcut intents. Each builder fills an ItemData, resolves a fallback drawable
 * resource id through lookupIconRes against the database cache, and then calls loadIcon. loadIcon
 * picks a drawable by the item's iconType, falls back to a tinted placeholder, rasterises it and
 * passes it to applyDrawable, which stores the decorated iconBitmap. setIcon and copyInto maintain
 * flag 0x40, which applyDrawable honours so that a chosen bitmap is kept. All of them share the
 * host's user manager, database cache, icon shape manager and the icon loader created in the
 * constructor.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.UserHandle;

import dralalio.launcher.util.EntityException;
import dralalio.launcher.util.SwitchCaseException;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Set;

import ninja.sesame.lib.bridge.v1.SesameShortcut;
import ninja.sesame.lib.bridge.v1.ShortcutAction;

public final class ShortcutFactory {
	/**
	 * Empty holder whose only constructor takes an unused marker argument; it carries no state.
	 */
	public static final ShortcutFactoryCompanion Companion = new ShortcutFactoryCompanion(null);
	public final Context context;
	public final IconLoader iconLoader;
	public final ShortcutLabelHelper labels;
	public final ActionHost host;
	/**
	 * Read once at construction and passed to every createBitmap and decorateIcon call, so a later
	 * change to the reshape setting only takes effect in a new factory.
	 */
	public final boolean tintEnabled;

	/**
	 * Takes the icon loader, the reshape flag and the context from the host once;
	 * ShortcutLabelHelper is built over the same host, so labels and icons see the same settings.
	 */
	public ShortcutFactory(final ActionHost host) {
		super();
		this.host = host;
		labels = new ShortcutLabelHelper(host);
		iconLoader = host.iconShapeManager.createIconPackLoader();
		tintEnabled = host.iconShapeManager.isReshapeNonAdaptiveIcons();
		context = host.context;
	}

	/**
	 * Each set bit in defaultsMask replaces one argument with its default: 1 nulls the component key, 2 the
	 * package, 4 the intent class, and 8 substitutes the host user's serial. For example, 12 (4|8)
	 * looks up by package only, for the current user.
	 */
	public static int lookupIconResWithDefaults(ShortcutFactory factory, ComponentKey componentKey, String appPackageName, String shortcutIntentClass, long shortcutUserSerial, int defaultsMask) {
		if ((defaultsMask & 1) != 0) {
			componentKey = null;
		}
		if ((defaultsMask & 2) != 0) {
			appPackageName = null;
		}
		if ((defaultsMask & 4) != 0) {
			shortcutIntentClass = null;
		}
		if ((defaultsMask & 8) != 0) {
			// Only when bit 8 is set is the caller's serial ignored, which is why callers pass 0L
			// together with 8 or 12.
			shortcutUserSerial = factory.host.userManager.serialNumber;
		}
		return factory.lookupIconRes(componentKey, appPackageName, shortcutIntentClass, shortcutUserSerial);
	}

	/**
	 * Builds a shortcut item from a Sesame bridge entry; the intent comes from shortcutAction, and
	 * everything else comes from the SesameShortcut.
	 */
	public static ItemData fromSesameShortcut(ShortcutFactory factory, SesameShortcut shortcut, ComponentKey componentKey, ShortcutAction shortcutAction, ShortcutWatcher shortcutWatcher, int id, int defaultsMask) {
		int itemId;
		String shortcutClassName;
		// Bit 16 of defaultsMask forces id 0. Otherwise the caller's id is used.
		if ((defaultsMask & 16) != 0) {
			itemId = 0;
		} else {
			itemId = id;
		}
		String type = shortcut.type;
		// App entries are not shortcuts and are rejected before any lookup is made.
		if ((Intrinsics.areEqual(type, "appComponent"))) {
			throw new EntityException("Shortcut is an app", null, 2);
		} else {
			String packageName = shortcut.packageName;
			String componentName = shortcut.componentName;
			ComponentName unflattenFromString;
			// unflattenFromString parses "package/class" text; if the name is missing or can't be
			// parsed, the class stays null and the icon lookup below falls back to the package
			// alone.
			if ((componentName != null) && ((unflattenFromString = ComponentName.unflattenFromString(componentName)) != null)) {
				shortcutClassName = unflattenFromString.getClassName();
			} else {
				shortcutClassName = null;
			}
			// Mask 8 replaces the 0L serial with the host user's serial, so the lookup uses
			// componentKey first, then package plus class, then package alone.
			int iconRes = lookupIconResWithDefaults(factory, componentKey, packageName, shortcutClassName, 0L, 0x8);
			// search results and temporary links get a badge icon instead of their own
			boolean transientShortcut = Intrinsics.areEqual(type, "quickSearch")
					|| Intrinsics.areEqual(type, "tempDeepLink")
					|| Intrinsics.areEqual(type, "suggestion");
			String plainLabel = shortcut.plainLabel;
			if (transientShortcut) {
				plainLabel = LabelUtils.normalize(plainLabel);
			}
			// A null package is stored as "", while the icon lookup above still received the null,
			// and for a null package it returns 0 unless componentKey matched.
			String packageNameOrEmpty = packageName == null ? "" : packageName;
			long serial = factory.host.userManager.serialNumber;
			String label = ShortcutLabelHelper.build(factory.labels, plainLabel, false, 2);
			String intentUri = shortcutAction.intent.toUri(0);
			Uri iconUri = shortcut.iconUri;
			String iconUriString = iconUri != null ? iconUri.toString() : null;
			String shortcutType = shortcut.type;
			// Bit 2 is always set here, so applyDrawable will render a bitmap; 256 is added only
			// for transient types, and loadIcon checks it to draw the badge. Example: a
			// "suggestion" gives 258.
			int flags = (transientShortcut ? 256 : 0) | 2;
			long currentTimeMillis = System.currentTimeMillis();
			ItemData item = new ItemData(itemId, packageNameOrEmpty, shortcutClassName, serial, shortcutType, intentUri, "", plainLabel, null, label, flags, null, 0, currentTimeMillis, 2, iconRes, iconRes, 0, iconUriString, null, 0, 1704192);
			factory.loadIcon(item, null, shortcutWatcher);
			return item;
		}
	}

	/**
	 * Builds an item from a platform shortcut; flags, rank, categories, intents and the
	 * modification time all come from the ShortcutSource, and that source is also handed to
	 * loadIcon for the icon.
	 */
	public static ItemData fromLauncherShortcut(ShortcutFactory shortcutFactory, ShortcutSource shortcutSource, boolean lookupIcon, ShortcutWatcher shortcutWatcher, ComponentKey componentKey, int id, int defaultsMask) {
		int itemId;
		int iconRes;
		String className;
		if ((defaultsMask & 16) != 0) {
			itemId = 0;
		} else {
			itemId = id;
		}
		long serial = shortcutSource.getSerialNumber();
		// A serial of -1 is rejected here, before any lookup uses it.
		if (serial == -1L) {
			throw new EntityException("serial number invalid", null, 2);
		} else {
			iconRes = 0;
			String labelPlain = null;
			CharSequence longLabel = shortcutSource.getLabel();
			if (longLabel != null) {
				labelPlain = longLabel.toString();
			}
			String shortLabel = shortcutSource.getShortLabel();
			String packageName = shortcutSource.getPackageName();
			ComponentName componentName = shortcutSource.getComponentName();
			if (componentName != null) {
				className = componentName.getClassName();
			} else {
				className = null;
			}
			// When lookupIcon is false the icon resource stays 0 and no cache lookup is made.
			if (lookupIcon) {
				iconRes = shortcutFactory.lookupIconRes(null, packageName, className, serial);
			}
			String shortcutType = shortcutSource.getId();
			String label = ShortcutLabelHelper.build(shortcutFactory.labels, shortLabel, false, 0x2);
			// The long label is kept separately only when it differs from the short one. Example:
			// short "Call", long "Call Mum" stores "Call Mum"; if both are "Call", null is stored.
			String rawLabel = !Intrinsics.areEqual(shortLabel, labelPlain) ? labelPlain : null;
			// Each source property sets one bit. Example: a dynamic, public, enabled shortcut
			// gives 4|2 = 6, and a disabled one adds 8. Without isPublic, bit 2 is unset and
			// applyDrawable clears iconBitmap.
			int flags = (shortcutSource.isDynamic() ? 4 : 0)
					| (!shortcutSource.isEnabled() ? 8 : 0)
					| (shortcutSource.isDeclared() ? 16 : 0)
					| (shortcutSource.isPublic() ? 2 : 0)
					| (shortcutSource.isPersisted() ? 32 : 0);
			int rank = shortcutSource.getRank();
			Set<String> categories = shortcutSource.getCategories();
			String category = "";
			if (!categories.isEmpty()) {
				// Categories and intent URIs are joined with newlines into single strings with no
				// limit, and an empty set or array stays "".
				category = kotlin.collections.CollectionsKt.joinToString(categories, "\n", "", "", -1, "...", null);
			}
			Intent[] intents = shortcutSource.getIntents();
			String intentUris = "";
			if (intents.length != 0) {
				intentUris = kotlin.collections.ArraysKt.joinToString(intents, "\n", "", "", -1, "...", intentItem -> intentItem.toUri(0));
			}
			long lastModified = shortcutSource.getLastModified();
			ItemData shortcut = new ItemData(itemId, packageName, className, serial, shortcutType, intentUris, category, shortLabel, null, label, flags, null, 0, lastModified, 0, iconRes, iconRes, 0, null, rawLabel, rank, 135424);
			shortcutFactory.loadIcon(shortcut, shortcutSource, shortcutWatcher);
			return shortcut;
		}
	}

	/**
	 * Reads a legacy install-shortcut broadcast; unlike the other builders, bit 4 of defaultsMask
	 * (not 16) forces id 0.
	 */
	public static ItemData fromIntent(ShortcutFactory shortcutFactory, Intent intent, ShortcutWatcher shortcutWatcher, int id, int defaultsMask) {
		int itemId;
		if ((defaultsMask & 4) != 0) {
			itemId = 0;
		} else {
			itemId = id;
		}
		Parcelable intentExtra = intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
		// Each of the three extras must be either absent or of its expected type; any mismatch
		// falls through to the "shortcut intent invalid" throw at the end.
		if (intentExtra == null || intentExtra instanceof Intent) {
			Parcelable iconResourceExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
			if (iconResourceExtra == null || iconResourceExtra instanceof Intent.ShortcutIconResource) {
				Parcelable iconExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
				if (iconExtra == null || iconExtra instanceof Bitmap) {
					Intent launchIntent = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
					if (launchIntent == null) {
						throw new EntityException("launch intent null", null, 2);
					} else {
						ComponentName component = launchIntent.getComponent();
						String appPackageName;
						if (component == null || (appPackageName = component.getPackageName()) == null) {
							// When the launch intent has no component, its explicit package is
							// used; this may still be null, and then the stored package becomes
							// "".
							appPackageName = launchIntent.getPackage();
						}
						Parcelable icon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
						Drawable drawable;
						String resourceName;
						// A bitmap extra takes precedence; the icon-resource extra is only
						// consulted when no bitmap is present.
						if (icon instanceof Bitmap) {
							drawable = new BitmapHolderDrawable((Bitmap) icon);
							resourceName = null;
						} else {
							icon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
							if (icon instanceof Intent.ShortcutIconResource) {
								Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) icon;
								resourceName = iconResource.resourceName;
								IconLoader iconLoader = shortcutFactory.iconLoader;
								drawable = null;
								try {
									// Loads the drawable from the other app's resources by its
									// full resource name, with density 0. Any failure, such as an
									// uninstalled package or an unknown name, leaves drawable
									// null.
									Resources resources = iconLoader.getPackageManager().getResourcesForApplication(iconResource.packageName);
									drawable = resources.getDrawableForDensity(resources.getIdentifier(iconResource.resourceName, null, null), 0, null);
								} catch (Exception ignored) {
									// an unresolvable icon resource leaves the shortcut without an icon
								}
								// On Android O and later, adaptive icons are flattened to a bitmap
								// here so the stored icon does not depend on later shape masking.
								if (SdkLevels.atLeastO && (drawable instanceof AdaptiveIconDrawable)) {
									Bitmap flatBitmap = AdaptiveIconShapeManager.Companion.toBitmap(drawable);
									drawable = flatBitmap != null ? new BitmapHolderDrawable(flatBitmap) : null;
								}
							} else {
								drawable = null;
								resourceName = null;
							}
						}
						// A drawable that can't be turned into a bitmap, or no drawable at all,
						// leaves imageRef null, and the item is then stored without its own bitmap
						// or tint.
						Bitmap bitmap = AdaptiveIconShapeManager.Companion.toBitmap(drawable);
						ImageRef imageRef;
						if (bitmap != null) {
							imageRef = new ImageRef(bitmap);
						} else {
							imageRef = null;
						}
						long serialNumber = shortcutFactory.host.userManager.serialNumber;
						String stringExtra = intent.getStringExtra("android.intent.extra.shortcut.NAME");
						// A missing name aborts the whole item, even when the intent and icon are
						// valid.
						if (stringExtra == null) {
							throw new EntityException("shortcut doesn't have a label", null, 2);
						}
						// Mask 12 drops the class and uses the host user's serial, so the fallback
						// resource is the first id cached for the package.
						int iconRes = lookupIconResWithDefaults(shortcutFactory, null, appPackageName, null, 0L, 12);
						// The flag is added before serialisation, so the stored URI already
						// carries it when the shortcut is launched later.
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String intentUri;
						String packageNameOrEmpty;
						try {
							intentUri = launchIntent.toUri(0);
							packageNameOrEmpty = appPackageName != null ? appPackageName : "";
						} catch (Exception e) {
							throw new EntityException("shortcut intent couldn't be serialized.", null, 2);
						}
						ItemData shortcut = new ItemData(itemId, packageNameOrEmpty, null, serialNumber, "", intentUri, "", stringExtra, null,
								ShortcutLabelHelper.build(shortcutFactory.labels, stringExtra, false, 2),
								2, imageRef != null ? imageRef.bitmap : null,
								imageRef != null ? imageRef.tint : 0, System.currentTimeMillis(), 1, iconRes,
								iconRes, 0, resourceName, null, 0, 1704192);
						shortcutFactory.loadIcon(shortcut, null, shortcutWatcher);
						return shortcut;
					}
				}
			}
		}
		// Reached only when an extra has the wrong type; a missing launch intent, a missing label
		// or a serialisation failure throws earlier with its own message.
		throw new EntityException("shortcut intent invalid", null, 2);
	}

	/**
	 * Carries placement and user-set state from source onto shortcut; both must have iconType 0,
	 * otherwise IllegalArgumentException is thrown.
	 */
	public final void copyInto(final ItemData source, final ItemData shortcut) {
		int i;
		int customIconBit;
		int iconLoaded;
		if ((source.iconType == 0) && (shortcut.iconType == 0)) {
			i = 1;
		} else {
			i = 0;
		}
		if (i != 0) {
			final int sourceFlags = source.flags;
			shortcut.containerId = source.containerId;
			shortcut.screenId = source.screenId;
			shortcut.rank = source.rank;
			// Bits 0x20, 0x40, 0x80 and 0x200 are ORed in from source; bits already set on
			// shortcut are never cleared here.
			shortcut.flags = (sourceFlags & 0x20) | shortcut.flags;
			customIconBit = sourceFlags & 64;
			shortcut.flags = customIconBit | shortcut.flags;
			i = sourceFlags & 128;
			shortcut.flags = i | shortcut.flags;
			shortcut.flags = (sourceFlags & 512) | shortcut.flags;
			// The bitmap and tint are copied only with bit 0x40, and the icon package and resource
			// only with bit 0x80, so unflagged data on source is not carried over.
			iconLoaded = customIconBit == 64 ? 1 : 0;
			if (iconLoaded != 0) {
				shortcut.iconBitmap = source.iconBitmap;
				shortcut.iconTint = source.iconTint;
			}
			iconLoaded = i == 128 ? 1 : 0;
			if (iconLoaded != 0) {
				shortcut.iconPackage = source.iconPackage;
				shortcut.iconResId = source.iconResId;
			}
			shortcut.userId = source.userId;
		} else {
			throw new IllegalArgumentException("Failed requirement.");
		}
	}

	/**
	 * A non-null icon sets 0x40 and stores its bitmap and tint. A null icon clears 0x40, and if
	 * the bit was set before, the icon is reloaded from its original source.
	 */
	public final void setIcon(final ItemData item, final ImageRef icon, final ShortcutWatcher watcher) {
		int flags = item.flags;
		// 0x40 marks an icon chosen for this item
		boolean hadCustomIcon = (flags & 0x40) == 64;
		boolean iconLoaded = icon != null;
		if (iconLoaded) {
			item.flags = flags | 64;
		} else {
			// -65 is every bit except 64, so only the custom-icon bit is cleared.
			item.flags = flags & -65;
		}
		if (iconLoaded) {
			item.iconBitmap = icon.bitmap;
			item.iconTint = icon.tint;
		} else if (hadCustomIcon) {
			ShortcutSource shortcutSource = null;
			// Only platform shortcuts (iconType 0) on Android N MR1 or later fetch a fresh
			// ShortcutSource from the watcher; otherwise loadIcon receives null and uses the
			// item's own data or the placeholder.
			if (item.iconType == 0 && SdkLevels.atLeastNMr1) {
				shortcutSource = watcher.getShortcut(item.packageName, host.userManager.getUserHandle(item.userId), item.shortcutId);
			}
			loadIcon(item, shortcutSource, watcher);
		}
	}

	/**
	 * Returns the first cache hit among three keys, and 0 when none matches or the package is
	 * null.
	 */
	public final int lookupIconRes(ComponentKey appComponentName, String appPackageName, String shortcutIntentClass, long shortcutUserSerial) {
		ResourceIdResolver drawableLookupCache = host.database.getCacheStorage();
		if (appComponentName != null) {
			// A component key uses the serial of its own user, not shortcutUserSerial.
			Number componentMatch = drawableLookupCache.findId(appComponentName.getPackageName(), appComponentName.getClassName(), host.userManager.getSerial(appComponentName.user));
			if (componentMatch != null) {
				return componentMatch.intValue();
			}
		}
		if (appPackageName == null) {
			return 0;
		}
		if (shortcutIntentClass != null) {
			Number classMatch = drawableLookupCache.findId(appPackageName, shortcutIntentClass, shortcutUserSerial);
			if (classMatch != null) {
				return classMatch.intValue();
			}
		}
		// The last fallback takes the first id stored for the package and user. Example: ids [7,
		// 9] return 7, and an empty array returns 0.
		int[] queryIds = drawableLookupCache.queryIds(appPackageName, shortcutUserSerial);
		Integer firstId = null;
		if (queryIds.length != 0) {
			firstId = queryIds[0];
		}
		return firstId != null ? firstId.intValue() : 0;
	}

	/**
	 * Chooses a drawable by iconType: 0 uses the ShortcutSource icon at the shape manager's DPI, 1
	 * uses the stored bitmap, 2 uses a badge, type icon or URI icon, and 3 builds folder art. Any
	 * other value throws SwitchCaseException.
	 */
	public final void loadIcon(final ItemData item, final ShortcutSource shortcutSource, final ShortcutWatcher watcher) {
		UserHandle userHandle = host.userManager.userHandle;
		int iconType = item.iconType;
		Integer appColor = null;
		Drawable icon;
		if (iconType != 0) {
			if (iconType != 1) {
				if (iconType != 2) {
					if (iconType != 3) {
						throw new SwitchCaseException(item.iconType);
					}
					// Folder art is drawn from the badge tinted with item.folderTint on the folder
					// background colour; createFolderShortcut supplies the colour chosen from its
					// cycle.
					int folderTint = item.folderTint;
					int background = androidx.core.content.ContextCompat.getColor(context, R.color.shortcut_folder_background);
					Drawable badge = context.getDrawable(R.drawable.shortcut_folder_badge);
					badge.setTint(folderTint);
					ArtDrawable art = new ArtDrawable(badge, 8, 3, 3,
							androidx.core.content.ContextCompat.getColor(context, R.color.shortcut_folder_art), 1.0F, false);
					icon = new PaddedIconDrawable(context, art, 0, background, 1.0F, 4);
				} else {
					String shortcutPackage = item.packageName;
					if ((item.flags & 0x100) == 256) {
						Drawable badge = context.getDrawable(2131230991);
						Context hostContext = host.context;
						Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(badge).mutate();
						Integer packageColor;
						if (shortcutPackage != null) {
							packageColor = host.database.getCacheStorage()
									.findColor(shortcutPackage, host.userManager.serialNumber);
							// A stored colour of 0 is treated as no known colour, so the default
							// tint resource is used instead.
							if (packageColor != null && packageColor.intValue() == 0) {
								packageColor = null;
							}
						} else {
							packageColor = null;
						}
						int tint = packageColor != null ? packageColor.intValue()
								: androidx.core.content.ContextCompat.getColor(hostContext, R.color.shortcut_icon_tint);
						int background = androidx.core.content.ContextCompat.getColor(hostContext, R.color.shortcut_icon_background);
						int shaded = ColorTools.ensureContrast(tint, background, true, 2.0);
						icon = new PaddedIconDrawable(hostContext, wrapped, shaded, background, 0.0F, 16);
					} else {
						String type = item.shortcutId;
						// A non-empty shortcutId other than "open" picks an icon by type;
						// otherwise the icon comes from iconUri, and a null iconUri passes a null
						// Uri.
						if (type.length() > 0 && !Intrinsics.areEqual(type, "open")) {
							icon = ShortcutIcons.forType(this.host, item.shortcutId, shortcutPackage);
						} else {
							String iconUri = item.iconUri;
							Uri uri = iconUri != null ? Uri.parse(iconUri) : null;
							icon = ShortcutIcons.fromUri(this.host, uri, item.iconPackage, shortcutPackage);
						}
					}
				}
			} else {
				icon = item.iconBitmap != null ? new BitmapHolderDrawable(item.iconBitmap) : null;
			}
		} else {
			// A null source, as passed by setIcon for non-platform items or on older releases,
			// leads to the placeholder below.
			icon = shortcutSource != null
					? shortcutSource.getIconForDensity(host.iconShapeManager.getIconDpi())
					: null;
		}
		if (icon == null) {
			// generic placeholder tinted with the app's colour when known
			Drawable placeholder = this.context.getDrawable(R.drawable.shortcut_placeholder);
			String packageName = item.packageName;
			Context hostContext = host.context;
			Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(placeholder).mutate();
			if (packageName != null) {
				Integer found = host.database.getCacheStorage().findColor(packageName, host.userManager.serialNumber);
				// As in the badge branch, a colour of 0 counts as unknown and leaves the default
				// tint.
				if (found == null || found.intValue() != 0) {
					appColor = found;
				}
			}
			int tint = appColor != null ? appColor.intValue()
					: androidx.core.content.ContextCompat.getColor(hostContext, R.color.shortcut_icon_tint);
			int background = androidx.core.content.ContextCompat.getColor(hostContext, R.color.shortcut_icon_background);
			// ensureContrast adjusts the tint against the background with ratio 2.0 so the glyph
			// stays visible on light app colours.
			int shaded = ColorTools.ensureContrast(tint, background, true, 2.0);
			icon = new PaddedIconDrawable(hostContext, wrapped, shaded, background, 0.0F, 16);
		}
		// The first pass applies the reshape setting and yields the base bitmap; the second pass
		// renders that bitmap again with both options off, and its result fills loadedIcon and
		// iconTint.
		Bitmap rendered = this.iconLoader.createBitmap(icon, userHandle, this.tintEnabled, true);
		BitmapHolderDrawable applyIcon = new BitmapHolderDrawable(rendered);
		ImageRef loaded = new ImageRef(iconLoader.createBitmap(applyIcon, userHandle, false, false));
		item.loadedIcon = loaded.bitmap;
		item.iconTint = loaded.tint;
		// Receives the first-pass drawable; applyDrawable decides whether iconBitmap is replaced,
		// cleared or kept.
		this.applyDrawable(item, watcher, applyIcon);
	}

	public final ItemData createFolderShortcut(ShortcutWatcher shortcutWatcher) {
		String folderName = this.context.getString(R.string.shortcut_folder_name);
		// The stored counter rises by one on each call, and apply writes it asynchronously. The
		// value read before the increment selects the colour.
		int folderCount = this.host.prefs.getInt("dralalio.launcher.key.CREATED_FOLDER_COUNT", 0);
		SharedPreferences.Editor editor = this.host.prefs.edit();
		editor.putInt("dralalio.launcher.key.CREATED_FOLDER_COUNT", folderCount + 1);
		editor.apply();
		// new folders cycle through the tab colours
		List tabColors = kotlin.collections.CollectionsKt.listOf(new Integer[]{2131099761, 2131099762, 2131099763});
		// The index is the count modulo the three colours. Example: counts 0, 1, 2, 3 give colours
		// 1, 2, 3, 1.
		int color = androidx.core.content.ContextCompat.getColor(this.context, ((Number) tabColors.get(folderCount % tabColors.size())).intValue());
		ItemData folder = new ItemData(0, "", "", this.host.userManager.serialNumber, "", "", "", folderName, null, ShortcutLabelHelper.build(this.labels, folderName, false, 0x2), 0x2, null, color, System.currentTimeMillis(), 0x3, 0, 0, 0, null, null, 0, 1704192);
		this.loadIcon(folder, null, shortcutWatcher);
		return folder;
	}

	/**
	 * Produces the final iconBitmap from drawable with the current icon shape, the item's icon
	 * pack and the package/user key, unless the item says not to.
	 */
	public final void applyDrawable(final ItemData item, final ShortcutWatcher watcher, final Drawable drawable) {
		int flags = item.flags;
		// A chosen icon (0x40) is kept untouched, so reloading never overwrites it.
		if ((flags & 64) == 64) {
			return;
		}
		// Items without bit 2, such as non-public platform shortcuts, end up with no iconBitmap.
		if ((flags & 2) != 2) {
			item.iconBitmap = null;
			return;
		}
		if (drawable != null) {
			int shape = host.iconShapeManager.getIconShape();
			Drawable decorated = this.iconLoader.decorateIcon(item, drawable, watcher,
					new PackageUserKey(item.packageName, host.userManager.getUserHandle(item.userId)),
					item.iconPack, shape, this.tintEnabled);
			IconLoader loader = this.iconLoader;
			UserHandle userHandle = host.userManager.userHandle;
			item.iconBitmap = new ImageRef(loader.createBitmap(decorated, userHandle,
					false, false)).bitmap;
		}
	}

	/**
	 * Placeholder companion with no members; Companion above is its only instance.
	 */
	public static final class ShortcutFactoryCompanion {
		public ShortcutFactoryCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			super();
		}
	}
}
