// Stand-in for the AutoLayout library's base activity: a support-library AppCompatActivity (tool
// bar, action bar, fragment manager), whose layouts may use AutoLinearLayout/AutoRelativeLayout.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
