/*
 * Backs the handler with the SharedPreferences store from the context; config defaults to null,
 * which skips migration.
 */
package analytics.event.boarding

import app.consent.ConsentDefaults
import app.logging.Logger
import android.content.Context

class DefaultBoardingPassEventHandler(
    context: Context,
    logger: Logger,
    config: ConsentDefaults? = null
) : BoardingPassEventHandler(BoardingPassPreferences(context), logger, config)
