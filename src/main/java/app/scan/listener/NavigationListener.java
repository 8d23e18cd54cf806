/*
 * Navigation contract for adding, replacing and popping fragments by tag, including an animated
 * add that takes enter, exit, pop-enter and pop-exit animation resources.
 */
package app.scan.listener;

import androidx.fragment.app.Fragment;

public interface NavigationListener {
    void addFragment(Fragment fragment, String tag);
    void replaceFragment(Fragment fragment, String tag);
    void addFragmentWithAnim(Fragment fragment, String tag, final int enterRes, final int exitRes,
                             final int popEnterRes, final int popExitRes);
    void popBackStack(String tag);
    void popAll();
    void popToRoot();
}
