/*
 * Clears references held by Android framework objects after an activity or dialog is done with
 * them, so those objects cannot keep the activity reachable. Every helper works by reflection on
 * private fields. It looks each field up by name and makes it accessible. It then either nulls a
 * View that belongs to the given context, or empties the object carried by a stored Message. Each
 * field is handled in its own try block. A field that is missing on a given OS build, or cannot be
 * read, is logged and skipped while the rest are still processed.
 */
package com.qq.reader.common.leak;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.view.AlertController;
import com.qq.reader.view.AlertDialog;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Field;

public class ActivityLeakFixer {
    /**
     * Walks the field names in order and nulls each View field whose context is dest_context,
     * compared by identity. The first View that belongs to a different context ends the whole
     * loop. For example, if mCurRootView holds another activity's view, mServedView and
     * mNextServedView are left untouched even when they point at dest_context.
     */
    public static void fixInputMethodLeak(Context dest_context) {
        if (dest_context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) dest_context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // getDeclaredField is called on the manager's runtime class, so a name absent
                // there throws, and only that name is skipped.
                String[] arr_str = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
                // When BrandChecker.isSpecialChannel returns true, one more name is checked before
                // the usual three.
                if (BrandChecker.isSpecialChannel()) {
                    arr_str = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
                }
                for (String param : arr_str) {
                    View get_view;
                    try {
                        Field f = inputMethodManager.getClass().getDeclaredField(param);
                        // Needed because the fields are private; without it, f.get throws
                        // IllegalAccessException.
                        if (!f.isAccessible()) {
                            f.setAccessible(true);
                        }
                        Object obj_get = f.get(inputMethodManager);
                        // Null values and values that are not Views are skipped, and the loop
                        // moves on to the next name.
                        if (obj_get != null && (obj_get instanceof View)) {
                            get_view = (View) obj_get;
                            if (get_view.getContext() != dest_context) {
                                Log.d("ActivityLeakSolution", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + get_view.getContext() + " dest_context=" + dest_context + " param=" + param);
                                break;
                            } else {
                                f.set(inputMethodManager, null);
                                Log.d("ActivityLeakSolution", "fixInputMethodManagerLeak break,get_context=" + get_view.getContext() + " dest_context=" + dest_context + " param=" + param);
                            }
                        }
                    } catch (Throwable th) {
                        // Catching Throwable keeps any reflection failure from escaping to the
                        // caller.
                        ThrowableExtension.printStackTrace(th);
                    }
                }
            }
        }
    }

    /**
     * Empties the Message objects stored in the dialog's dismiss, cancel and show message fields,
     * so the dialog no longer holds what those messages carried. Messages whose obj is already
     * null are left unchanged.
     */
    public static void fixDialogLeak(Dialog dialog1) {
        if (dialog1 != null) {
            String[] dialog_params = new String[]{"mDismissMessage", "mCancelMessage", "mShowMessage"};
            for (String dialog_param : dialog_params) {
                try {
                    // Looked up on Dialog.class rather than the runtime class, because
                    // getDeclaredField finds only fields declared on that exact class. This lets
                    // dialog subclasses resolve them too.
                    Field field = Dialog.class.getDeclaredField(dialog_param);
                    if (field != null) {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        Object message = field.get(dialog1);
                        if (message instanceof Message) {
                            Message msg = (Message) message;
                            if (msg.obj != null) {
                                // what is reset to 0 together with obj.
                                msg.obj = null;
                                msg.what = 0;
                            }
                        }
                    }
                } catch (NoSuchFieldException e) {
                    Log.printErrStackTrace("ActivityLeakSolution", e, null, null);
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalArgumentException e2) {
                    Log.printErrStackTrace("ActivityLeakSolution", e2, null, null);
                    ThrowableExtension.printStackTrace(e2);
                } catch (IllegalAccessException e3) {
                    Log.printErrStackTrace("ActivityLeakSolution", e3, null, null);
                    ThrowableExtension.printStackTrace(e3);
                } catch (Throwable t) {
                    Log.printErrStackTrace("ActivityLeakSolution", t, null, null);
                    ThrowableExtension.printStackTrace(t);
                }
            }
        }
    }

    /**
     * Clears the same three Message fields as fixDialogLeak. It then also clears the positive and
     * negative button messages held by the dialog's mAlert controller. AlertDialog and
     * AlertController here are the app's own classes from com.qq.reader.view.
     */
    public static void fixAlertDialogLeak(AlertDialog alertDialog) {
        if (alertDialog != null) {
            String[] dialog_params = new String[]{"mDismissMessage", "mCancelMessage", "mShowMessage"};
            for (String dialog_param : dialog_params) {
                try {
                    Field field = Dialog.class.getDeclaredField(dialog_param);
                    if (field != null) {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        Object message = field.get(alertDialog);
                        if (message instanceof Message) {
                            Message msg = (Message) message;
                            if (msg.obj != null) {
                                msg.obj = null;
                                msg.what = 0;
                            }
                        }
                    }
                } catch (NoSuchFieldException e) {
                    Log.printErrStackTrace("ActivityLeakSolution", e, null, null);
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalArgumentException e2) {
                    Log.printErrStackTrace("ActivityLeakSolution", e2, null, null);
                    ThrowableExtension.printStackTrace(e2);
                } catch (IllegalAccessException e3) {
                    Log.printErrStackTrace("ActivityLeakSolution", e3, null, null);
                    ThrowableExtension.printStackTrace(e3);
                } catch (Throwable t) {
                    Log.printErrStackTrace("ActivityLeakSolution", t, null, null);
                    ThrowableExtension.printStackTrace(t);
                }
            }
            String[] alert_params = new String[]{"mButtonPositiveMessage", "mButtonNegativeMessage"};
            try {
                // Resolved on the app's AlertDialog class, so the field is found only if it is
                // declared directly on that class.
                Field field2 = AlertDialog.class.getDeclaredField("mAlert");
                if (field2 != null) {
                    if (!field2.isAccessible()) {
                        field2.setAccessible(true);
                    }
                    Object mAlert = field2.get(alertDialog);
                    // If mAlert is null or of another type, the button messages are left as they
                    // are.
                    if (mAlert instanceof AlertController) {
                        AlertController alertController = (AlertController) mAlert;
                        for (String alert_param : alert_params) {
                            // Each button field has its own try block, so a missing positive field
                            // still lets the negative one be cleared. A failure to find mAlert is
                            // caught by the outer try instead, which skips both.
                            try {
                                Field f_message = AlertController.class.getDeclaredField(alert_param);
                                if (f_message != null) {
                                    if (!f_message.isAccessible()) {
                                        f_message.setAccessible(true);
                                    }
                                    Object message = f_message.get(alertController);
                                    if (message instanceof Message) {
                                        Message msg = (Message) message;
                                        if (msg.obj != null) {
                                            msg.obj = null;
                                            msg.what = 0;
                                        }
                                    }
                                }
                            } catch (NoSuchFieldException e4) {
                                Log.printErrStackTrace("ActivityLeakSolution", e4, null, null);
                                ThrowableExtension.printStackTrace(e4);
                            } catch (IllegalArgumentException e5) {
                                Log.printErrStackTrace("ActivityLeakSolution", e5, null, null);
                                ThrowableExtension.printStackTrace(e5);
                            } catch (IllegalAccessException e6) {
                                Log.printErrStackTrace("ActivityLeakSolution", e6, null, null);
                                ThrowableExtension.printStackTrace(e6);
                            } catch (Throwable t2) {
                                Log.printErrStackTrace("ActivityLeakSolution", t2, null, null);
                                ThrowableExtension.printStackTrace(t2);
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException e7) {
                Log.printErrStackTrace("ActivityLeakSolution", e7, null, null);
                ThrowableExtension.printStackTrace(e7);
            } catch (IllegalArgumentException e8) {
                Log.printErrStackTrace("ActivityLeakSolution", e8, null, null);
                ThrowableExtension.printStackTrace(e8);
            } catch (IllegalAccessException e9) {
                Log.printErrStackTrace("ActivityLeakSolution", e9, null, null);
                ThrowableExtension.printStackTrace(e9);
            } catch (Throwable t3) {
                Log.printErrStackTrace("ActivityLeakSolution", t3, null, null);
                ThrowableExtension.printStackTrace(t3);
            }
        }
    }
}
