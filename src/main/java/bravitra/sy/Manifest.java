package bravitra.sy;

/**
 * Holds the app's C2D_MESSAGE permission name, scoped to the bravitra.sy package.
 */
public final class Manifest { 
  public static final class permission { 
    public static final String C2D_MESSAGE="bravitra.sy.permission.C2D_MESSAGE";
  } 
}
