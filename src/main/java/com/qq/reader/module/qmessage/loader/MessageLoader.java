/*
 * Loads pages of messages for a MessageDataPackage from the local database or the server, and
 * deletes messages, replying to a caller's Handler that is held only through a WeakReference.
 * loadMessages sends load types 0 and 2 to a disk task and any other type to the network. A type 0
 * disk result with fewer than 20 messages is not reported; a network fetch runs in its place.
 * Network answers are parsed into the package's content, then dispatchLoadedData writes them to
 * MessageDatabase on a DB task before replying. Replies are posted from whichever task thread
 * finishes and are dropped once the caller's Handler has been collected.
 */
package com.qq.reader.module.qmessage.loader;

import android.os.Handler;
import android.os.Message;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.paths.BaseDataLoader;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.qnative.storage.disk.DiskLoadListener;
import com.qq.reader.module.qmessage.data.MessageContent;
import com.qq.reader.module.qmessage.data.MessageDataPackage;
import com.qq.reader.module.qmessage.data.MessageDatabase;
import com.qq.reader.module.qmessage.data.MessageDelTask;
import com.qq.reader.module.qmessage.data.MessageLoadDiskDataTask;
import com.qq.reader.module.qmessage.data.MessageObtainTask;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

public class MessageLoader extends BaseDataLoader {
    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance sees a fully
     * constructed loader.
     */
    private static volatile MessageLoader instance = null;

    public static MessageLoader getInstance() {
        if (instance == null) {
            synchronized (MessageLoader.class) {
                if (instance == null) {
                    instance = new MessageLoader();
                }
            }
        }
        return instance;
    }

    private MessageLoader() {
    }

    @Override
    public void release() {
        // Only drops the shared reference, so a later getInstance builds a fresh loader; tasks
        // already queued hold their own references to this one and still reply.
        synchronized (MessageLoader.class) {
            instance = null;
        }
    }

    /**
     * The local delete and the server delete are queued as separate tasks with no order between
     * them. The Handler hears only about the server call: 8000003 when an answer arrives and
     * 8000004 on a connection error.
     */
    public void deleteMessage(long msgid, Handler handler) {
        WeakReference<Handler> weakReference = new WeakReference<>(handler);
        removeMessageFromDb(weakReference, msgid);
    }

    private void removeMessageFromDb(final WeakReference<Handler> weakReference, final long msgid) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                MessageDatabase.getInstance().deleteMessage(msgid);
            }
        };
        TaskScheduler.getInstance().addTask(task);

        deleteMessageFromServer(weakReference, msgid);
    }

    private void deleteMessageFromServer(final WeakReference<Handler> weakReference, long msgid) {
        MessageDelTask task = new MessageDelTask(msgid);
        task.registerNetTaskListener(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String jsonStr, long process) {
                if (weakReference.get() != null) {
                    Message message = Message.obtain();
                    message.what = 8000003;
                    weakReference.get().sendMessage(message);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask connectionAsyncTask, Exception e) {
                if (weakReference.get() != null) {
                    Message message = Message.obtain();
                    message.what = 8000004;
                    weakReference.get().sendMessage(message);
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 加载消息列表
     */
    public void loadMessages(MessageDataPackage dataPackage, Handler handler) {
        // Null arguments are ignored with no reply, so a caller waiting on its Handler receives
        // nothing.
        if (dataPackage == null || handler == null) {
            return;
        }

        WeakReference<Handler> weakReference = new WeakReference<>(handler);
        // Load types 0 and 2 both start from disk and differ only in the disk listener; every
        // other type, including 1, goes straight to the network.
        if (dataPackage.getLoadType() == 2) {
            loadFromDisk(weakReference, dataPackage);
        } else if (dataPackage.getLoadType() == 0) {
            loadFromDisk(weakReference, dataPackage);
        } else {
            fetchFromNetwork(weakReference, dataPackage);
        }
    }

    private void loadFromDisk(final WeakReference<Handler> weakReference, final MessageDataPackage dataPackage) {
        MessageLoadDiskDataTask task = new MessageLoadDiskDataTask(dataPackage);
        task.setLoadListener(new DiskLoadListener() {
            @Override
            public void onLoadSucess(Object resData) {
                // For type 0, a disk page short of 20 messages is not reported. Instead a new
                // package with the same key and data type, built from the content's page time, is
                // fetched from the network, and its reply goes to the same Handler. For example,
                // 15 cached messages trigger the fetch, while 20 or more are sent as they are.
                if (dataPackage.getLoadType() == 0) {
                    if (dataPackage.getMessageCount() < 20) {
                        MessageDataPackage dataPackage1 = new MessageDataPackage(
                                dataPackage.getKey(),
                                0,
                                dataPackage.getContent().getPageTime()
                        );
                        dataPackage1.setDataType(dataPackage.getDataType());
                        fetchFromNetwork(weakReference, dataPackage1);
                    } else {
                        sendSuccess(weakReference, dataPackage);
                    }
                } else if (dataPackage.getLoadType() == 2
                        && isAllowedType(dataPackage.getDataType())) {
                    // Type 2 with a data type that passes isAllowedType gets a success reply
                    // followed by 8000005. Type 2 with any other data type gets only the success
                    // reply, as does any load type other than 0 that reaches this listener.
                    sendSuccess(weakReference, dataPackage);
                    sendCompleted(weakReference);
                } else {
                    sendSuccess(weakReference, dataPackage);
                }
            }

            @Override
            public void onLoadFailed(Object resData) {
                // Disk failures report -1 in arg1, the same code that network errors use, so the
                // Handler cannot tell the two apart.
                sendFailure(weakReference, dataPackage, -1);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Runs in the network task's callback after the content has parsed the answer. Only load types
     * 0 and 1 are handled; for any other type the Handler gets no reply.
     */
    private void dispatchLoadedData(final WeakReference<Handler> weakReference, final MessageDataPackage dataPackage) {
        int msglen = dataPackage.getMessageCount();
        switch (dataPackage.getLoadType()) {
            case 0:
                // 网络获取的条数少于标准条数，表示已加载到底了。
                if (msglen < 20) {
                    // Example: 12 messages mark the end and are still saved before the reply; 0
                    // messages mark the end and reply at once without touching the database; 20 or
                    // more are saved without marking the end.
                    dataPackage.setReachedEnd(true);
                    if (msglen == 0) {
                        sendSuccess(weakReference, dataPackage);
                        break;
                    }
                }
                saveDataPackage(weakReference, dataPackage);
                break;
            case 1:
                // Type 1 never marks the end. An empty page replies at once, and anything else
                // goes through saveDataPage.
                if (msglen == 0) {
                    sendSuccess(weakReference, dataPackage);
                    break;
                }
                saveDataPage(weakReference, dataPackage);
                break;
            default:
                break;
        }
    }

    private void saveDataPage(final WeakReference<Handler> weakReference, final MessageDataPackage dataPackage) {
        // Read on the calling thread, before the DB task runs, from the content that was just
        // parsed.
        final long minTimeOfPage = dataPackage.getContent().getMinTime();
        ReaderDBTask dbTask = new ReaderDBTask() {
            @Override
            public void run() {
                // 先检查该页的最小时间是否已存在于数据库
                if (!MessageDatabase.getInstance().hasMessageAt(minTimeOfPage)) {
                    MessageDatabase.getInstance().insert(dataPackage);
                } else {
                    // When the page's oldest time is already stored, every stored message of this
                    // data type is deleted first, so the fetched page replaces the stored ones
                    // instead of adding to them.
                    MessageDatabase.getInstance().deleteByType(dataPackage.getDataType());
                    MessageDatabase.getInstance().insert(dataPackage);
                }
                // The reply is sent from the DB task after the write, so the Handler is told only
                // once the data is stored.
                sendSuccess(weakReference, dataPackage);
            }
        };
        TaskScheduler.getInstance().addTask(dbTask);
    }

    private void saveDataPackage(final WeakReference<Handler> weakReference, final MessageDataPackage dataPackage) {
        ReaderDBTask dbTask = new ReaderDBTask() {
            @Override
            public void run() {
                MessageDatabase.getInstance().insert(dataPackage);
                sendSuccess(weakReference, dataPackage);
            }
        };
        TaskScheduler.getInstance().addTask(dbTask);
    }

    /**
     * The package's content is parsed in place, so the same object that is later sent as msg.obj
     * carries the fetched messages.
     */
    private void fetchFromNetwork(final WeakReference<Handler> weakReference, final MessageDataPackage dataPackage) {
        MessageObtainTask task = new MessageObtainTask(dataPackage);
        task.registerNetTaskListener(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonStr, long process) {
                Log.d("Message Load Data", "dataType:" + dataPackage.getDataType() + "      json:" + jsonStr);
                //更新上报拉取消息类型的当前时间
                ChannelHelper.ReaderSettings.saveMessagePullTime(ReaderApplication.getInstance().getApplicationContext(), dataPackage.getDataType());
                // The pull time for the data type is saved before this check, so it is updated
                // even when the content is null; in that case nothing is parsed and the Handler
                // gets no reply.
                MessageContent messageContent = dataPackage.getContent();
                if (messageContent != null) {
                    messageContent.parse(jsonStr);
                    dispatchLoadedData(weakReference, dataPackage);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                sendFailure(weakReference, dataPackage, -1);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Synchronized on the loader, so replies from concurrent task threads are built one at a time.
     * arg1 carries the package's message count after parsing.
     */
    private synchronized void sendSuccess(WeakReference<Handler> weakReference, MessageDataPackage dataPackage) {
        if (weakReference.get() != null) {
            Message msg = Message.obtain();
            msg.what = 8000001;
            msg.obj = dataPackage;
            msg.arg1 = dataPackage.getMessageCount();
            weakReference.get().sendMessage(msg);
        }
    }


    /**
     * arg1 carries the caller's code; both callers here pass -1.
     */
    private synchronized void sendFailure(WeakReference<Handler> weakReference, MessageDataPackage dataPackage, int from) {
        if (weakReference.get() != null) {
            Message msg = Message.obtain();
            msg.what = 8000002;
            msg.obj = dataPackage;
            msg.arg1 = from;
            weakReference.get().sendMessage(msg);
        }
    }

    private synchronized void sendCompleted(WeakReference<Handler> weakReference) {
        if (weakReference.get() != null) {
            Message msg = Message.obtain();
            msg.what = 8000005;
            weakReference.get().sendMessage(msg);
        }
    }

    /**
     * Only data types 1 and 2 can be allowed, each through its own AutoPayUtil check; any other
     * type returns false.
     */
    public static boolean isAllowedType(int dataType) {
        boolean allow_type = false;
        switch (dataType) {
            case 1:
                allow_type = AutoPayUtil.isTypeOneMessageAllowed();
                break;
            case 2:
                allow_type = AutoPayUtil.isTypeTwoMessageAllowed();
                break;
            default:
                break;
        }
        return allow_type;
    }
}
