// Stand-in for the Grantor library's PermissionListener, under the short name the app calls.
package com.github.dfqin.grantor;

public interface a_2 {
    /** All asked permissions were granted. */
    void a(String[] grantedPermissions);

    /** Some were denied. */
    void b(String[] deniedPermissions);

    /** Some were denied with "don't ask again". */
    void c(String[] deniedForeverPermissions);
}
