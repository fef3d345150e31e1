// Stand-in for AndPermission's Action: what runs with the permissions granted or denied.
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
