package com.lorlator.util;

import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.rows.CacheItem;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.access.AccessDao;
import com.lorlator.dao.appl.course.CourseDao4;
import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.util.List;

final class PermissionCheck implements ConnectionTask<Boolean> {
    private static final String prefix = decode("");
    final PermissionProvider permissionProvider;
    final ContextManager session;
    final String path;

    PermissionCheck(String path, ContextManager session, PermissionProvider permissionProvider) {
        this.path = path;
        this.session = session;
        this.permissionProvider = permissionProvider;
    }

    // Restores a string stored in encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 214;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 17;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (146 ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    public final Boolean perform(Connection s) {
        boolean c;
        List<CacheItem> items = AccessDao.getItems(s, path, false);
        if (items.isEmpty()) {
            c = false;
        } else {
            // Inputs shared by every item.
            final boolean omitparent = this.session.getSettings().isOmitParent();
            final PermissionManager permissionManager = this.permissionProvider.resolvePermissions(s);
            c = items.stream().anyMatch(item -> isPermittedFor(s, omitparent, permissionManager, item));
            return c;
        }
        if (this.path.indexOf(prefix) == 0) {
            // If the resource is just pointing in the course folder, get the permission
            // according to the course.
            final String subpath = this.path.substring(prefix.length());
            final CourseDao4 cdao = new CourseDao4(s, this.session);
            if (cdao.hasPermission(subpath)) {
                c = true;
            }
        }
        return c;
    }

	/**
	 * Checks whether the current user has permission for the given resource item.
	 *
	 * @param omitparent      true when the "omit parent" setting applies. In that case the permission
	 *                        is taken from the parent folder instead of the resource itself.
	 * @param permissionManager         The permission manager for the current user
	 * @param item            The resource item
	 */
    private boolean checkItemPermission(Connection connection, boolean omitparent,
			PermissionManager permissionManager, CacheItem item) {
		if (item.parentPath != null) {
			omitparent = omitparent || AccessDao.getFolder(connection, item.parentPath).isOmitParent();
		}
		
		// if the omit-parent setting is in force, the parent folder's permission decides
		if (omitparent) {
			return permissionManager.hasPermission(connection, item.parentPath, ObjectType.REPOSITORY_FOLDER);
		}
		return permissionManager.hasPermission(connection, item.key, ObjectType.REPOSITORY_FILE);
	}
	

	private boolean isPermittedFor(final Connection connection, final boolean omitparent,
            final PermissionManager permissionManager, final CacheItem item) {
        return checkItemPermission(connection, omitparent, permissionManager, item);
    }
}
