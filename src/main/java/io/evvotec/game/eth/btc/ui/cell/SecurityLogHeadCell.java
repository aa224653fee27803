package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;

/**
 * Column titles above the security log rows, laid out as a SecurityLogCell so the columns line up.
 */
public class SecurityLogHeadCell extends SecurityLogCell {

    public SecurityLogHeadCell(Context context) {
        super(context);
        setBackgroundColor(0xfff7f9fb);
        setTextStyle(0xff869fba, AppFonts.medium);
        setTime(AppResources.getString(R.string.security_log_time));
        setType(AppResources.getString(R.string.security_log_type));
        setSource(AppResources.getString(R.string.security_log_source));
        setIp(AppResources.getString(R.string.security_log_ip));
    }
}
