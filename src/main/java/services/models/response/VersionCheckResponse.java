/*
 * Version check result: a boxed status flag, and a link that stays null when none is given.
 */
package services.models.response;

import android.support.annotation.Nullable;

public class VersionCheckResponse extends WithErrorResponse {
    public Boolean status;
    public @Nullable String link = null;
}
