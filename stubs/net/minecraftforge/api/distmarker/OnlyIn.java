// Stand-in for Forge's @OnlyIn (stubs/, not Forge): a marker; the stand-in host is a client.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
