/*
 * Maps each FilterType constant to a new instance of the matching ImageFilterIface implementation.
 * Every call builds a fresh filter object, and nothing is cached or shared between calls, so
 * callers own what they get back.
 */
package com.vellelor.app.cookbook.image;

import com.vellelor.app.cookbook.exception.VelleLorException;
import com.vellelor.app.cookbook.image.adapter.BlockFilter;
import com.vellelor.app.cookbook.image.adapter.CartonFilter;
import com.vellelor.app.cookbook.image.adapter.EclosionFilter;
import com.vellelor.app.cookbook.image.adapter.GrayFilter;
import com.vellelor.app.cookbook.image.adapter.HahaFilter;
import com.vellelor.app.cookbook.image.adapter.IceFilter;
import com.vellelor.app.cookbook.image.adapter.InvertFilter;
import com.vellelor.app.cookbook.image.adapter.LightFilter;
import com.vellelor.app.cookbook.image.adapter.LomoFilter;
import com.vellelor.app.cookbook.image.adapter.MoltenFilter;
import com.vellelor.app.cookbook.image.adapter.OilFilter;
import com.vellelor.app.cookbook.image.adapter.OldFilter;
import com.vellelor.app.cookbook.image.adapter.ReliefFilter;
import com.vellelor.app.cookbook.image.adapter.SoftnessFilter;

public class ImageFilterFactory {

    public enum FilterType {
        BLOCK,
        CARTON,
        ECLOSION,
        GRAY,
        HAHA,
        ICE,
        INVERT,
        LIGHT,
        LOMO,
        MOLTEN,
        OIL,
        OLD,
        RELIEF,
        SOFTNESS,
    }

    /**
     * A null type fails at the switch with a NullPointerException, because Java switches on an
     * enum by calling its ordinal, so it never reaches the exception below.
     */
    public static ImageFilterIface createFilter(FilterType type) {
        switch (type) {
            case BLOCK:
                return new BlockFilter();
            case CARTON:
                return new CartonFilter();
            case ECLOSION:
                return new EclosionFilter();
            case GRAY:
                return new GrayFilter();
            case HAHA:
                return new HahaFilter();
            case ICE:
                return new IceFilter();
            case INVERT:
                return new InvertFilter();
            case LIGHT:
                return new LightFilter();
            case LOMO:
                return new LomoFilter();
            case MOLTEN:
                return new MoltenFilter();
            case OIL:
                return new OilFilter();
            case OLD:
                return new OldFilter();
            case RELIEF:
                return new ReliefFilter();
            case SOFTNESS:
                return new SoftnessFilter();
        }
        // Every one of the fourteen constants has a case, so this line runs only if a constant is
        // added to FilterType without a matching case.
        throw new VelleLorException("this type is not support");
    }
}
