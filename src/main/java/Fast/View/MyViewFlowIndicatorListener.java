/*
 * Defines what an indicator must accept: its MyViewFlow, scroll positions, and the inherited
 * switch callbacks.
 */
package Fast.View;

public interface MyViewFlowIndicatorListener extends MyViewFlow.MyViewFlowSwitchListener {
	void setMyViewFlow(MyViewFlow view);
	void onScrolled(int h, int v, int oldh, int oldv);

}
