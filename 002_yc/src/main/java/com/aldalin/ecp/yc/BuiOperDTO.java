/*
 * Operator record kept in the session; it adds nothing to its parent.
 */
package com.aldalin.ecp.yc;

public class BuiOperDTO extends BuiOperDO {
}
