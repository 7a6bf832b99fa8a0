// Stand-in for the channel SDK's event receiver: its subclasses hold the @Subscribe methods.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
