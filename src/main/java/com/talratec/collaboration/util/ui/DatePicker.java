package com.talratec.collaboration.util.ui;

/**
 * The date picker of the profile page. ProfilePage creates one, but its date button is not tied to it,
 * so nothing more of it is used.
 */
public class DatePicker
{
}
