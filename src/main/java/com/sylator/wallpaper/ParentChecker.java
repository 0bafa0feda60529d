/*
 * Resolves a screen's parent by loading the class names it lists; check only reports whether one
 * of them loads.
 */
package com.sylator.wallpaper;

/**
 * Tells whether a screen's parent, named by class in getParentClassNamesArray(), is in the app.
 */
public class ParentChecker {

    public boolean check(AndromoActivity activity, String style) {
        return findParentClass(activity) != null;
    }

    /**
     * The first class of the activity's parent names that exists, or null.
     */
    static Class<?> findParentClass(AndromoActivity activity) {
        for (String className : activity.getParentClassNamesArray()) {
            try {
                // The first name that loads is returned, so the array's order sets which parent
                // wins.
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Try the next name
            }
        }
        return null;
    }
}
