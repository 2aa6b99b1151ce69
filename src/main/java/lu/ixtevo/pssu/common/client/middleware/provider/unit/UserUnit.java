/*
 * Unit for a person: the type is always USER, and the id gets the prefix "user_", so "7" becomes
 * "user_7".
 */
package lu.ixtevo.pssu.common.client.middleware.provider.unit;

import java.util.Set;

public class UserUnit extends Unit {

    static final String USER_CN_PREFIX = "user_";

    public UserUnit(final String id, final String name, final Set<String> subDeviceIds) {
        super(id, USER_CN_PREFIX, Unit.Type.USER, name, subDeviceIds);
    }

}
