// Stand-in for material-dialogs DialogAction: not served here; the three dialog buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
