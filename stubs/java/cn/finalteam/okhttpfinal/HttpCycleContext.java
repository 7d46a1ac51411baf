// Stands in for okhttpfinal's HttpCycleContext: whatever owns requests names the key they are filed under.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
	String getHttpTaskKey();
}
