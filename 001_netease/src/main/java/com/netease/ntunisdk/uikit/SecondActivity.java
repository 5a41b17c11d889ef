/*
 * Test screen whose two buttons pass TestData payloads to SdkUiKit.extendFunc: the first runs the
 * permission test and the second binds the icon progress dialog data. The other private methods
 * script longer progress-dialog sequences. Each of them works on one SdkUiKit instance, so every
 * delayed step reaches the same object, and posts its steps with a Handler at fixed delays. The
 * activity keeps no state between tests, since each test method creates a new SdkUiKit.
 */
package com.netease.ntunisdk.uikit;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.chiji.R;
import com.netease.ntunisdk.SdkUiKit;
import com.netease.ntunisdk.TestData;

public class SecondActivity extends AppCompatActivity {


    /**
     * Both come from activity_second, which must contain views with the ids btn and btn2 for
     * onCreate to wire them.
     */
    private Button button, button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        button = findViewById(R.id.btn);
        button2 = findViewById(R.id.btn2);

        // Only these two listeners invoke tests; each click builds a new SdkUiKit, so consecutive
        // clicks share no state in this class.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testPermission();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testBindIconProgressDialogData();
            }
        });

    }

    /**
     * 测试点击后触发请求权限流程
     */
    private void testPermission() {
        // Passes this activity as context and hands the TestData.TestPermission constant to
        // extendFunc; what follows is decided by SdkUiKit.
        SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestPermission);
    }

    /**
     * 测试绑定进度dialog的数据（图片动效）
     */
    private void testBindIconProgressDialogData() {
        // Sends the icon bind payload only; no update or dismiss step follows.
        SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
    }

    /**
     * 测试绑定进度dialog的数据(文字动效)
     */
    private void testBindTextProgressDialogData() {
        // Text variant of the bind test; most sequences below come as icon and text pairs that
        // differ only in this first payload.
        SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindTextProgressDialogData);
    }

    /**
     * 测试第一次进度更新dialog
     */
    private void testUpdateIconProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        // new Handler() uses the calling thread's Looper, so the update runs on that thread 4000
        // ms after the bind.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses the captured base, so the update reaches the same SdkUiKit that received
                // the bind.
                base.extendFunc(TestData.TestUpdateProgressDialog);
            }
        }, 4000);
    }

    /**
     * 测试第一次进度更新dialog(文字)
     */
    private void testUpdateTextProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        // Same single update at 4000 ms as the icon test, after the text bind.
        base.extendFunc(TestData.TestBindTextProgressDialogData);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
            }
        }, 4000);
    }

    /**
     * 测试进度更新后关闭dialog
     */
    private void testDismissIconProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        // final so the inner Runnable can post the next step; the timeline is bind at 0 ms, update
        // at 1000 ms, dismiss at 2000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted from inside the update Runnable, so its 1000 ms counts from the
                        // update, not from the bind.
                        base.extendFunc(TestData.TestDismissProgressDialog);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试进度更新后关闭dialog(文字)
     */
    private void testDismissTextProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindTextProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestDismissProgressDialog);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试异常后重试，第二次进度更新dialog
     */
    private void testExceptionIconProgressDialogThenRetry() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        // Timeline: bind at 0 ms, first update at 1000 ms, exception at 2000 ms, second update at
        // 3500 ms; each step is posted from inside the previous one, so the delays add up.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestExceptionProgressDialogThenRetry);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                base.extendFunc(TestData.TestUpdateProgressDialogSecondTimes);
                            }
                        }, 1500);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试异常后退出
     */
    private void testExceptionIconProgressDialogThenExit() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        // Same start as the retry test, but it ends with the exit payload at 2000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No step follows the exit payload, so nothing else is queued on the
                        // handler for this test.
                        base.extendFunc(TestData.TestExceptionProgressDialogThenExit);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试异常后重试，第二次进度更新dialog(文字)
     */
    private void testExceptionTextProgressDialogThenRetry() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindTextProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestExceptionProgressDialogThenRetry);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                base.extendFunc(TestData.TestUpdateProgressDialogSecondTimes);
                            }
                        }, 1500);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试异常后退出(文字)
     */
    private void testExceptionTextProgressDialogThenExit() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindTextProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestExceptionProgressDialogThenExit);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 切换icon
     */
    private void testChangeIcon() {
        // The icon change arrives at 2000 ms, after the bind and one update; unlike the other
        // sequences it has no text counterpart.
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestChangeIcon);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试切换标题
     */
    private void testChangeTitleIconProgressDialog() {
        // Title change at 2000 ms, after the bind at 0 ms and the update at 1000 ms.
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestChangeTitle);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试切换标题和内容
     */
    private void testChangeContentIconProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindIconProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Title and content payloads are sent back to back in one Runnable, title
                        // first.
                        base.extendFunc(TestData.TestChangeTitle);
                        base.extendFunc(TestData.TestChangeContent);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试切换标题
     */
    private void testChangeTitleTextProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindTextProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        base.extendFunc(TestData.TestChangeTitle);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * 测试切换标题和内容
     */
    private void testChangeContentTextProgressDialog() {
        final SdkUiKit base = new SdkUiKit(this);
        base.extendFunc(TestData.TestBindTextProgressDialogData);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                base.extendFunc(TestData.TestUpdateProgressDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same back-to-back title-then-content step, here for the text dialog.
                        base.extendFunc(TestData.TestChangeTitle);
                        base.extendFunc(TestData.TestChangeContent);
                    }
                }, 1000);
            }
        }, 1000);
    }


}
