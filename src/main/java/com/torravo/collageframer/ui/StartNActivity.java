/*
 * Behaves exactly as StartActivity and adds no members of its own.
 */
package com.torravo.collageframer.ui;

public class StartNActivity extends StartActivity {
}
