/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.solvetro.themaze.screens;

public class ScreenManager {
}
