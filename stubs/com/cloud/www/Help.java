// Stand-in for the ripple renderer's helper (com.cloud.www): the view it draws into.
package com.cloud.www;

import android.view.View;

public class Help {
    public static View mView;
}
