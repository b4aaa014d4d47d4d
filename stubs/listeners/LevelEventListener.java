// Stand-in for the ad controller's event listener: no ad is served, so no event comes.
package listeners;

public class LevelEventListener {
}
