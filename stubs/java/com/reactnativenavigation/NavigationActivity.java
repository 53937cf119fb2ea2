// Stand-in for react-native-navigation's NavigationActivity: the AppCompatActivity that hosts the RN screens; no navigator here.
package com.reactnativenavigation;

import androidx.appcompat.app.AppCompatActivity;

public class NavigationActivity extends AppCompatActivity {
}
