package tyrantgit.explosionfield;

/**
 * Stand-in for ExplosionField (a view-explosion animation). TestAccountActivity only declares a field of
 * this type and calls nothing on it, so the stand-in has no members.
 */
public class ExplosionField {
}
