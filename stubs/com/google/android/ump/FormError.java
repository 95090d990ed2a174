// Stand-in for Google's User Messaging Platform, which is not served here.
package com.google.android.ump;

public class FormError {
}
