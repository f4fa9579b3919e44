/*
 * Checks a proxy host in three stages and stops at the first that accepts it: the shared IPv4
 * validator, a hand-written IPv6 parser inside a labeled block, and the shared domain validator.
 * Any break out of the IPv6 block leaves valid false, so the domain check still runs.
 */
package app.detail;

import com.tallario.mobile.plugins.main.activities.SettingsProxyActivity;

import org.apache.commons.validator.routines.InetAddressValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accepts a host as an IPv4 address, otherwise as an IPv6 literal, otherwise as a domain
 * name.
 */
public final class HostValidator implements SettingsProxyActivity.InputValidator {

    public final SettingsProxyActivity activity;

    public HostValidator(SettingsProxyActivity a) {
        activity = a;
    }

    @Override
    public final boolean validate(String host) {
        SettingsProxyActivity activity = this.activity;

        InetAddressValidator addressValidator = activity.inetAddressValidator;
        boolean valid = addressValidator.isValidInet4Address(host);
        if (!valid) {
            // IPv6 address, optionally followed by a zone id and a prefix length
            ipv6:
            {
                // Limit -1 keeps trailing empty strings, so "a/" yields two segments and then
                // fails the digit check.
                String[] segments = host.split("/", -1);
                if (segments.length > 2) {
                    break ipv6;
                }
                if (segments.length == 2) {
                    // The prefix length must be one to three digits within 0..128. For example,
                    // "/64" passes, while "/129" and "/1234" do not.
                    if (!segments[1].matches("\\d{1,3}")) {
                        break ipv6;
                    }
                    int parsed = Integer.parseInt(segments[1]);
                    if (parsed < 0 || parsed > 128) {
                        break ipv6;
                    }
                }

                String[] parts = segments[0].split("%", -1);
                // At most one "%" is allowed, and a zone id must be non-empty with no whitespace,
                // slash or percent sign, so "fe80::1%eth0" keeps "eth0".
                if (parts.length > 2 || (parts.length == 2 && !parts[1].matches("[^\\s/%]+"))) {
                    break ipv6;
                }

                String address = parts[0];
                boolean abbreviated = address.contains("::");
                if (abbreviated && address.indexOf("::") != address.lastIndexOf("::")) {
                    break ipv6;
                }
                if (address.startsWith(":") && !address.startsWith("::")) {
                    break ipv6;
                }
                if (address.endsWith(":") && !address.endsWith("::")) {
                    break ipv6;
                }

                // Without a limit, split drops trailing empties. "1::" yields ["1"] and gets one
                // empty group appended, while "::1" yields ["", "", "1"] and loses one leading
                // empty. Either way a single empty group is left to stand for the "::".
                String[] groups = address.split(":");
                if (abbreviated) {
                    List<String> fields = new ArrayList<>(Arrays.asList(groups));
                    if (address.endsWith("::")) {
                        fields.add("");
                    } else if (address.startsWith("::") && !fields.isEmpty()) {
                        fields.remove(0);
                    }
                    groups = fields.toArray(new String[fields.size()]);
                }

                if (groups.length > 8) {
                    break ipv6;
                }

                int allocated = 0;
                int emptyGroups = 0;
                // Each group takes one slot, including the single empty group standing for "::",
                // and two empty groups in a row end the check. For "fe80::1", the groups fe80, ""
                // and 1 give allocated 3.
                for (int i = 0; i < groups.length; i++) {
                    String part = groups[i];
                    if (part.length() == 0) {
                        if (++emptyGroups > 1) {
                            break ipv6;
                        }
                    } else {
                        // an embedded IPv4 address takes the place of two groups
                        if (i == groups.length - 1 && part.contains(".")) {
                            if (!addressValidator.isValidInet4Address(part)) {
                                break ipv6;
                            }
                            allocated += 2;
                            emptyGroups = 0;
                            continue;
                        }
                        if (part.length() > 4) {
                            break ipv6;
                        }
                        try {
                            int value = Integer.parseInt(part, 16);
                            if (value < 0 || value > 65535) {
                                break ipv6;
                            }
                            emptyGroups = 0;
                        } catch (NumberFormatException ignored) {
                            break ipv6;
                        }
                    }
                    allocated++;
                }

                // A full address needs exactly eight slots, while an abbreviated one may use fewer
                // because "::" covers the rest. So "fe80::1" with 3 passes, but "1:2:3" without
                // "::" fails.
                valid = allocated <= 8 && (allocated >= 8 || abbreviated);
            }
        }

        if (!valid) {
            // domain name
            valid = activity.domainValidator.isValid(host);
        }

        return valid;
    }
}
