/*
 * Database task that saves an ActiveMark, then broadcasts ReaderConfig.activateBookAction only to
 * receivers holding the permission named by PushConfig.pushTitle. The broadcast comes after the
 * save, and only if the owning action has a context.
 */
package com.qq.reader.common.push.pushAction;

import android.content.Intent;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.DbHandler;
import com.qq.reader.common.mark.ActiveMark;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;

class ActiveMarkSaveTask extends ReaderDBTask {
    final PushActionBase outer;
    final ActiveMark activeShower;

    ActiveMarkSaveTask(PushActionBase pushActionBase, ActiveMark activeMark) {
        this.outer = pushActionBase;
        this.activeShower = activeMark;
    }

    @Override
    public void run() {
        DbHandler.getInstance().saveActiveMark(this.activeShower);
        if (this.outer.getContext() != null) {
            this.outer.getContext().sendBroadcast(new Intent(ReaderConfig.activateBookAction), PushConfig.pushTitle);
        }
    }
}
