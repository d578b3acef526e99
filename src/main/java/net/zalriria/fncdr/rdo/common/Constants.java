/*
 * Hex action bar color that both activities parse at startup.
 */
package net.zalriria.fncdr.rdo.common;

class Constants
{
    static final String ACTION_BAR_BACKGROUND = "#2962FF";
}
