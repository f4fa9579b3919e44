package app.garnoria.ui;

import app.guideline.model.GuidelineDescriptor;

import h.a.s.j_2;

public final class CutResultArrayFactory implements j_2<GuidelineDescriptor[]> {
    public static final CutResultArrayFactory INSTANCE
            = new CutResultArrayFactory();

    @Override
    public GuidelineDescriptor[] a(final int size) {
        // Gives the result its GuidelineDescriptor[] runtime type. The cast in saveOrders relies
        // on this.
        return new GuidelineDescriptor[size];
    }
}
